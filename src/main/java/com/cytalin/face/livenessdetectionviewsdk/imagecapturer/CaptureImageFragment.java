/*
 * A fragment that opens the camera through PhotoModule, shows a guide outline over the preview and
 * turns one shot into a JPEG for a listener. Create it with newInstance, then call setArgs before
 * it shows a view, because initCamera and onPictureTaken need the activity and the handler. When
 * the user taps the button, the skeleton bounds and the preview bounds go into shared fields.
 * onPictureTaken then uses them to crop the ID-card modes, or it rotates the selfie modes. Every
 * result is compressed and posted to the listener on the main looper, with a detected face when
 * the checks pass.
 */
package com.cytalin.face.livenessdetectionviewsdk.imagecapturer;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalin.camerasdk.CameraManager;
import com.cytalin.camerasdk.PhotoModule;
import com.cytalin.face.livenessdetectorsdk.datatype.AccessInfo;
import com.cytalin.face.livenessdetectorsdk.utilities.algorithms.DetectedRect;
import com.cytalin.face.livenessdetectorsdk.utilities.algorithms.FaceDetectionUtil;
import com.cytalin.face.livenessdetectorsdk.utilities.utils.ImageUtil;
import com.cytalin.face.livenessdetectorsdk.utilities.utils.LogUtil;
import com.cytalin.face.livenessdetectorsdk.utilities.utils.PackageNameManager;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.json.JSONException;

/**
 * 从按骨架拍照见照片, 从Activity或Fragment中启动此类的一个实例，通过回调返回JPEG数据
 */
public class CaptureImageFragment extends Fragment implements CameraManager.CameraPictureCallback,
    View.OnTouchListener {
  public static final String TAG = CaptureImageFragment.class.getSimpleName();
  /**
   * These mode values choose the layout, the camera facing and the processing in onPictureTaken.
   * The value is stored under "mode" in the fragment arguments.
   */
  public static final int CAPTURE_MODE_IDCARD_FRONT = 0;
  public static final int CAPTURE_MODE_IDCARD_BACK = 1;
  public static final int CAPTURE_MODE_SELFIE = 2;
  public static final int CAPTURE_MODE_BACK_CAMERA = 3;
  private Activity activity;
  private PhotoModule photoModule;
  private View rootView;
  private ImageButton takePictureButton;
  private ImageView skeletonView; //预览界面上的参考骨骼
  private View cameraPreviewView;
  private AccessInfo accessInfo;
  // 拍摄模式
  private int captureMode = CAPTURE_MODE_IDCARD_FRONT;
  //预览Rect边界信息
  private int previewTop;
  private int previewBottom;
  private int previewLeft;
  private int previewRight;
  private int previewWidth;
  private int previewHeight;
  //骨骼轮廓边界信息
  private int cropTop;
  private int cropBottom;
  private int cropLeft;
  private int cropRight;
  /**
   * Created in setActivity on the activity's main looper. onPictureTaken posts the listener call
   * through it, so setActivity must run before any picture is taken.
   */
  private Handler handler;
  private OnImageCapturedEventListener imageCapturedListener;
  //used to get package name
  private String resourcePackageName;

  /**
   * Reads the resource package name once, at construction. Every getIdentifier lookup in this
   * fragment uses it to find layouts, ids, strings and drawables.
   */
  public CaptureImageFragment() {
    photoModule = new PhotoModule();
    resourcePackageName = PackageNameManager.getPackageName();
  }

  /**
   * @param captureMode 拍摄模式，CAPTURE_MODE_IDCARD_FRONT 手持身份证正面，CAPTURE_MODE_IDCARD_BACK
   *                    手持身份证反面 CAPTURE_MODE_SELFIE 自拍
   * 调用此方法后，请务必调用setArgs()方法
   */
  public static CaptureImageFragment newInstance(AccessInfo accessInfo, int captureMode) {
    // accessInfo is stored as its toString text, and onCreate parses it back with
    // AccessInfo.fromJsonString. A null accessInfo fails here.
    CaptureImageFragment fragment = new CaptureImageFragment();
    Bundle args = new Bundle();
    args.putString("accessInfo", accessInfo.toString());
    args.putInt("mode", captureMode);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Sets both the activity, which also creates the handler, and the listener that receives the
   * final JPEG.
   */
  public void setArgs(Activity activity, OnImageCapturedEventListener imageCapturedListener) {
    setActivity(activity);
    setOnDatabaseImageCapturedEventListener(imageCapturedListener);
  }

  public void setActivity(Activity activity) {
    this.activity = activity;
    handler = new Handler(activity.getMainLooper());
  }

  public void setOnDatabaseImageCapturedEventListener(OnImageCapturedEventListener listener) {
    this.imageCapturedListener = listener;
  }

  /**
   * Picks a camera for the mode and writes it into the activity intent before photoModule.init.
   * The shutter callback is registered last, after onStart, so onPictureTaken receives each
   * capture.
   */
  private void initCamera() {
    // should open the camera with facing or return info when open the camera
    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    int numOfCameras = Camera.getNumberOfCameras();
    // choose the camera facing by capture mode
    int cameraFacing;
    // Only SELFIE uses the front camera. BACK_CAMERA and any unknown value fall through default to
    // the back camera.
    switch (captureMode) {
      default:
      case CAPTURE_MODE_IDCARD_FRONT:
      case CAPTURE_MODE_IDCARD_BACK:
        cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
        break;
      case CAPTURE_MODE_SELFIE:
        cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        break;
    }
    // Each camera with the wanted facing overwrites the extras, so when several match, the highest
    // index wins. If none match, no camera extra is written.
    for (int i = 0; i < numOfCameras; ++i) {
      Camera.getCameraInfo(i, cameraInfo);
      if (cameraInfo.facing == cameraFacing) {
        activity.getIntent().putExtra("android.intent.extras.CAMERA_FACING", i);
        activity.getIntent()
            .putExtra("max-picture-size", 1920);
        // TODO: set target-preview-ratio to dynamic
        activity.getIntent().putExtra("target-preview-ratio", 1.77f);
      }
    }

    // rootView must already be inflated, which is why onCreateView calls this only after
    // inflating.
    cameraPreviewView =  rootView.findViewById(getResources().getIdentifier(
                                                "cytalin_face_cameraPreviewView", "id",
                                                resourcePackageName));
    photoModule.init(activity, cameraPreviewView);
    photoModule.setPlaneMode(true, false); // 只采集图像
    photoModule.onStart();
    // register the shutter callback
    photoModule.setShutterRawDataCallback(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // If the JSON fails to parse, the exception is thrown before the mode is read, so captureMode
    // stays at CAPTURE_MODE_IDCARD_FRONT and accessInfo stays null.
    try {
      if (getArguments() != null) {
        accessInfo = AccessInfo.fromJsonString(getArguments().getString("accessInfo"));
        captureMode = getArguments().getInt("mode");
      }
    } catch (JSONException e) {
      LogUtil.e(TAG, "JSONException", e);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (photoModule != null) {
      photoModule.onResume();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (photoModule != null) {
      photoModule.onPause();
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    if (photoModule != null) {
      photoModule.onStop();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // The ID-card skeleton id is the starting value. Each mode's case then sets the id for the
    // layout it inflates.
    int skeletonViewId = getResources().getIdentifier("cytalin_face_idcardSkeletonImageView", "id", resourcePackageName);

    // Both ID-card modes share one layout, and both selfie-style modes share another.
    switch (captureMode) {
      case CAPTURE_MODE_IDCARD_FRONT:
        rootView = inflater.inflate(getResources().getIdentifier("cytalin_database_image_fanpai", "layout", resourcePackageName), container, false);
        skeletonViewId = getResources().getIdentifier("cytalin_face_idcardSkeletonImageView", "id", resourcePackageName);
        break;

      case CAPTURE_MODE_IDCARD_BACK:
        rootView = inflater.inflate(getResources().getIdentifier("cytalin_database_image_fanpai", "layout", resourcePackageName), container, false);
        skeletonViewId = getResources().getIdentifier("cytalin_face_idcardSkeletonImageView", "id", resourcePackageName);
        break;

      case CAPTURE_MODE_SELFIE:
        rootView = inflater.inflate(getResources().getIdentifier("cytalin_database_image_leiizhengjianzhao", "layout", resourcePackageName), container, false);//TODO:rootView改名字SelfieView，CaptureBack类似
        skeletonViewId = getResources().getIdentifier("cytalin_face_faceSkeletonImageView", "id", resourcePackageName);
        break;

      case CAPTURE_MODE_BACK_CAMERA:
        rootView = inflater.inflate(getResources().getIdentifier("cytalin_database_image_leiizhengjianzhao", "layout", resourcePackageName), container, false);
        skeletonViewId = getResources().getIdentifier("cytalin_face_faceSkeletonImageView", "id", resourcePackageName);
        break;

      default:
        break;
    }
    skeletonView = (ImageView) rootView.findViewById(skeletonViewId);
    takePictureButton = (ImageButton) rootView.findViewById(getResources().getIdentifier("cytalin_face_takePictureButton", "id", resourcePackageName));
    takePictureButton.setOnClickListener(takePictureClickListener);
    // Runs after the button is wired, because initCamera looks up the preview view inside
    // rootView.
    initCamera();
    // set the textview and skeleton
    if (captureMode == CAPTURE_MODE_IDCARD_BACK) {
      ((TextView) rootView.findViewById(getResources().getIdentifier("cytalin_face_hintTextView", "id", resourcePackageName)))
          .setText(getResources().getIdentifier("cytalin_face_database_image_hint_back", "string", resourcePackageName));
      // Only the two ID-card modes get a hint text and skeleton drawable set here. The selfie
      // layouts keep whatever their layout defines.
      skeletonView.setImageResource(getResources().getIdentifier("cytalin_face_idcard_shade_skeleton_minimum1", "drawable", resourcePackageName));
    } else if (captureMode == CAPTURE_MODE_IDCARD_FRONT) {
      ((TextView) rootView.findViewById(getResources().getIdentifier("cytalin_face_hintTextView", "id", resourcePackageName)))
          .setText(getResources().getIdentifier("cytalin_face_database_image_hint_front", "string", resourcePackageName));
      skeletonView.setImageResource(getResources().getIdentifier("cytalin_face_idcard_shade_skeleton_minimum2", "drawable", resourcePackageName));
    }
    return rootView;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // The camera module is released on detach, not in onStop, which only calls photoModule.onStop.
    photoModule.onDestory();
  }

  private View.OnClickListener takePictureClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      LogUtil.i(TAG, "用户按了拍摄按钮");

      // get the rect of skeleton
      cropBottom = skeletonView.getBottom();
      // The crop box is the skeleton view's bounds in its parent's coordinates, captured at tap
      // time, because cutIdcardImage reads these fields later.
      cropLeft = skeletonView.getLeft();
      cropRight = skeletonView.getRight();
      cropTop = skeletonView.getTop();

      // get the rect of preview
      Point previewSize = photoModule.getPreviewSize();
      // The preview rectangle is not the view's own bounds. It is a box the size of the camera
      // preview, centred on the preview view.
      previewWidth = previewSize.x;
      previewHeight = previewSize.y;
      // For example, a view spanning 0 to 1080 gives a centre of 540, and a preview width of 1920
      // gives previewLeft -420 and previewRight 1500.
      int ctrlCenterX = (cameraPreviewView.getLeft() + cameraPreviewView.getRight()) / 2;
      int ctrlCenterY = (cameraPreviewView.getTop() + cameraPreviewView.getBottom()) / 2;
      previewLeft = ctrlCenterX - previewWidth / 2;
      previewRight = ctrlCenterX + previewWidth / 2;
      previewTop = ctrlCenterY - previewHeight / 2;
      previewBottom = ctrlCenterX + previewHeight / 2;

      // The JPEG data arrives later in onPictureTaken, which uses the fields set above.
      photoModule.captureWithCallBack(false);
     }
  };

  /**
   * 对身份证正反面进行切图 ，返回切图后的Bitmap
   * @return 截图后的cutBitmap
   */
  public Bitmap cutIdcardImage(Bitmap bitmap) {
    int bitmapWidth = bitmap.getWidth();
    int bitmapHeight = bitmap.getHeight();

    // get the rect in bitmap coordinate system
    int bitmapTop = (int) ((double) (cropTop - previewTop) / previewHeight * (double) bitmapWidth);
    // The mapping assumes the bitmap is turned a quarter relative to the view. Vertical view
    // offsets scale onto bitmap width, and the distance from the preview's right edge scales onto
    // bitmap height. For example, cropTop - previewTop = 100 with previewHeight 1920 and bitmap
    // width 3840 gives bitmapTop 200.
    int bitmapLeft = (int) ((double) (previewRight - cropRight) / previewWidth * (double) bitmapHeight);
    int bitmapWidth2Crop = (int) ((double) bitmapWidth * (cropBottom - cropTop) / previewHeight);
    int bitmapHeight2Crop = (int) ((double) bitmapHeight * (cropRight - cropLeft) / previewWidth);
    // createBitmap takes x, y, width, height, so bitmapTop is the x offset and bitmapLeft is the y
    // offset.
    Bitmap cutBitmap = Bitmap.createBitmap(bitmap, bitmapTop, bitmapLeft, bitmapWidth2Crop,
                                           bitmapHeight2Crop);
    return cutBitmap;
  }

  @Override
  public void onPictureTaken(byte[] data, CameraManager.CameraProxy camera) {
    // 剪切身份证图片并通过回调返回

    BitmapFactory.Options options = new BitmapFactory.Options();
    // RGB_565 uses two bytes per pixel, half the memory of ARGB_8888, and drops the alpha channel.
    options.inPreferredConfig = Bitmap.Config.RGB_565;
    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
    boolean statusOK = true;
    List<DetectedRect> listFace = null;
    // statusOK stays true only on the ID-card path when a face passes every check. All other paths
    // set it to false.
    switch (captureMode) {
      case CAPTURE_MODE_IDCARD_FRONT:
      case CAPTURE_MODE_IDCARD_BACK:
        // 裁切身份证
        bitmap = cutIdcardImage(bitmap);
        // 确认身份证图像大小是否符合要求
        if (bitmap.getWidth() > 1920 + 5) {
          // Widths up to 1925 are kept as they are. Wider images are scaled to width 1920, keeping
          // the aspect ratio. For example, 2560x1445 scales by 0.75 to a height of 1083.75, which
          // truncates to 1083 and is then made even as 1082.
          int dstWidth = 1920;
          int dstHeight = (int) (1920.0f / bitmap.getWidth() * bitmap.getHeight());
          dstHeight = (1 == (dstHeight & 1)) ? (dstHeight - 1) : dstHeight;
          bitmap = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true);
        }
        // 确保图像宽高都是偶数，奇数的时候抹掉最后一像素
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // Any odd width or height loses one pixel, so both dimensions are even before face
        // detection. getSubBitmap runs only if a dimension changed.
        if ((bitmapHeight & 1) == 1) {
          --bitmapHeight;
        }
        if ((bitmapWidth & 1) == 1) {
          --bitmapWidth;
        }
        if (bitmapHeight != bitmap.getHeight() || bitmapWidth != bitmap.getWidth()) {
          bitmap = ImageUtil.getSubBitmap(bitmap, bitmapWidth, bitmapHeight);
        }

        //判断身份证图片上人脸的位置和大小
        listFace = FaceDetectionUtil.DetectAndroid(bitmap);//listFace有坐标
        // Only the first detected rectangle is checked, and it is also the one passed to the
        // listener.
        if (listFace.isEmpty()) {

          LogUtil.w(TAG, "no face on image");
          statusOK = false;
        } else {
          DetectedRect rcFace = listFace.get(0);
          // The face fails if its right edge lies left of the bitmap's middle; for a width of
          // 1920, right = 900 fails because 1800 < 1920. It also fails if either side is under 140
          // pixels.
          if (rcFace.rect.right * 2 < bitmap.getWidth()) {
            statusOK = false;
          } else if (rcFace.rect.width() < 140 || rcFace.rect.height() < 140) {
            LogUtil.e(TAG, "should bigger than 140");
            LogUtil.e(TAG, "Current size: " + rcFace.rect.width() + " * " + rcFace.rect.height());
            statusOK = false;
          }
        }
        break;

      case CAPTURE_MODE_SELFIE:
      case CAPTURE_MODE_BACK_CAMERA:
        // 调整图片方向
        // For each device need to calculate the orientation of Photo.
        android.hardware.Camera.CameraInfo cutIdcardImage = new android.hardware.Camera.CameraInfo();
        int cameraCount  = android.hardware.Camera.getNumberOfCameras();
        int facingNeed = (captureMode == CAPTURE_MODE_BACK_CAMERA) ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera
            .CameraInfo.CAMERA_FACING_FRONT;
        // The loop stops at the first camera with the needed facing, so cutIdcardImage keeps that
        // camera's info. If none match, it keeps the info of the last camera queried.
        int i = 0;
        for (; i < cameraCount; i ++) {
          android.hardware.Camera.getCameraInfo(i, cutIdcardImage);
          // find the camera with the needed facing
          if (cutIdcardImage.facing == facingNeed) {
            break;
          }
        }
        int degrees = 0;
        // The display rotation is turned into clockwise degrees, and unknown values count as 0.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
          case Surface.ROTATION_0:
            degrees = 0;
            break;
          case Surface.ROTATION_90:
            degrees = 90;
            break;
          case Surface.ROTATION_180:
            degrees = 180;
            break;
          case Surface.ROTATION_270:
            degrees = 270;
            break;
          default:
            degrees = 0;
            break;
        }

        // the degrees we computed is clock wise, and the cutIdcardImage.orientation is anti clock-wise
        int theNeededDegree = 0;
        // The mirror formula is used for the front camera, and also for a back camera when the
        // device has only one camera. For example, orientation 90 with degrees 0 gives 90 on the
        // back branch. Orientation 270 with degrees 0 gives 90 on the mirror branch.
        if (cutIdcardImage.facing != Camera.CameraInfo.CAMERA_FACING_FRONT && cameraCount != 1 ) {
          theNeededDegree = (cutIdcardImage.orientation - degrees + 360) % 360;
        } else {  // compensate the mirror
          theNeededDegree = (360 - (cutIdcardImage.orientation + degrees) % 360) % 360;
        }

        // A further 180 is always added, so the value passed on ranges from 180 to 539. For
        // example, 90 becomes 270.
        theNeededDegree += 180;
        bitmap = ImageUtil.getRotateBitmap(bitmap, theNeededDegree);
        // Selfie-style captures never report success, so no face rectangle is delivered for them.
        statusOK = false;
        break;

      default:
        statusOK = false;
        break;
    }
    // 压缩图片，并发送回调型消息
    byte[] bytes = ImageUtil.convertBitmapToJPEGByteArray(bitmap, 80);

    // The size of the first encoding decides the second. Over 600 KiB, each side is cut to a
    // quarter with integer division and the image is re-encoded at quality 25. Between 200 and 600
    // KiB, it is re-encoded at 25 at full size. Otherwise the first encoding is kept.
    ByteArrayOutputStream bo = new ByteArrayOutputStream();
    if (bytes.length > 600 * 1024) {
      // 大于600K，先scale再压缩
      bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 4, bitmap.getHeight() / 4,
          false);
      bitmap.compress(Bitmap.CompressFormat.JPEG, 25, bo);
      bytes = bo.toByteArray();
    } else if (bytes.length > 200 * 1024) {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 25, bo);
      bytes = bo.toByteArray();
    }
    final byte[] bytesFinal = bytes;
    final boolean statusOKFinal = statusOK;
    final List<DetectedRect> list = listFace;
    // The result is delivered on the main looper. The listener gets the first face only when
    // statusOK is true, which happens only when listFace is non-empty; otherwise it gets null.
    handler.post(new Runnable() {
      @Override
      public void run() {
        imageCapturedListener
            .OnImageCaptured(bytesFinal, statusOKFinal ? list.get(0) : null );
      }
    });
  }


  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Every touch requests autofocus. Returning false leaves the event unconsumed for the view's
    // other handlers.
    photoModule.autoFocus();
    return false;
  }

}

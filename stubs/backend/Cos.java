// Stands for the picture storage behind Application/qcloudCosConfig (Tencent COS): PUT stores a file under cos/<bucket>/<key>, GET serves it.
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

class Cos {

    /** A picture as PNG bytes. */
    static byte[] png(BufferedImage img) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Draws a plain poster (its title on a red band, then its lines), keeps it as an uploaded picture and answers its URL. */
    static String poster(Backend b, String name, String title, String... lines) {
        BufferedImage img = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 600, 800);
        g.setColor(new Color(0xF06E5E));
        g.fillRect(0, 0, 600, 140);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 40));
        g.drawString(title, 40, 90);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 26));
        int y = 200;
        for (String line : lines) {
            for (int i = 0; i < line.length(); i += 20, y += 40) {     // 20 characters a row
                g.drawString(line.substring(i, Math.min(line.length(), i + 20)), 40, y);
            }
            y += 16;
        }
        g.dispose();
        String path = "cos/prilavia/poster/" + name + ".png";
        b.store.objects.put(path, png(img));
        return b.baseUrl() + path;
    }

    /** PUT (or POST): keeps the body and answers {"ret":200,"data":{"url":...}}; GET: the kept bytes, or 404. */
    static void serve(Backend b, HttpExchange ex, String path) throws IOException {
        byte[] body;
        int status = 200;
        String type;
        if ("GET".equalsIgnoreCase(ex.getRequestMethod())) {
            synchronized (b) {
                body = b.store.objects.get(path);
            }
            // Every kept object is served as image/jpeg here, whatever was uploaded, while COS
            // answers with the content type stored with the object.
            type = "image/jpeg";
            if (body == null) {
                // A missing key gets a bare 404 with no body in this stub; COS sends an XML error
                // document with its 404.
                status = 404;
                body = new byte[0];
            }
        } else {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
            }
            synchronized (b) {
                b.store.objects.put(path, bytes.toByteArray());
            }
            JsonObject env = new JsonObject();
            env.addProperty("ret", 200);
            env.add("data", Store.obj("url", b.baseUrl() + path));
            body = Backend.GSON.toJson(env).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, status == 404 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}

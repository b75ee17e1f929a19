// Stand-in for android.arch.lifecycle:livedata-core 1.1.1 (not served): what support 28 calls.
package android.arch.lifecycle;

public interface Observer<T> {
    void onChanged(T t);
}

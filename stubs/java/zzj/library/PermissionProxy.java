// Stand-in for the runtime-permission library (zzj.library), which no registry serves.
package zzj.library;

/**
 * Implemented by each {@code <Class>$$PermissionProxy}: calls the source's annotated methods for a
 * request code.
 */
public interface PermissionProxy<T> {
    void granted(T source, int requestCode);

    void denied(T source, int requestCode);

    void rationale(T source, int requestCode);

    boolean needShowRationale(int requestCode);
}

/*
 * Callback that passes a total count and a position to its implementer.
 */
package utils;

public interface OnMaterialListener {

    void onMaterialget(int total,int position);

}

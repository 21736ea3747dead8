/*
 * Callback that hands a title, type, status flag and toatal to its implementer.
 */
package utils;

public interface OnHomeListener {

    void onHomeGet(String title,String type,boolean status,int toatal);

}

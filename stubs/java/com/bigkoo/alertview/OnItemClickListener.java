/* Stand-in for Android-AlertView's OnItemClickListener (com.bigkoo:alertview is not served): told
 * the position of the tapped item. */
package com.bigkoo.alertview;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}

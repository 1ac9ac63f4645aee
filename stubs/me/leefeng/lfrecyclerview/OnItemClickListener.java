/*
 * Stand-in for OnItemClickListener of the LFRecyclerView library (not served by Maven): item taps
 * and long presses of an LFRecyclerView, by adapter position.
 */
package me.leefeng.lfrecyclerview;

public interface OnItemClickListener {
    void onClick(int position);

    void onLongClick(int position);
}

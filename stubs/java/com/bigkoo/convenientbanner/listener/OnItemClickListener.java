// Stand-in for the ConvenientBanner library's click listener (com.bigkoo.convenientbanner), which no registry serves.
package com.bigkoo.convenientbanner.listener;

/** Told the position of the banner page that was tapped. */
public interface OnItemClickListener {
    void onItemClick(int position);
}

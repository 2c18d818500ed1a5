// Stand-in for the ConvenientBanner library's holder factory (com.bigkoo.convenientbanner), which no registry serves.
package com.bigkoo.convenientbanner.holder;

/** Makes a new {@link Holder} for each banner page. */
public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}

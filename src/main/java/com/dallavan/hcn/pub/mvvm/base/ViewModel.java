/*
 * Empty marker interface; ViewBindingAdapter implements it.
 */
package com.dallavan.hcn.pub.mvvm.base;

public interface ViewModel {
}

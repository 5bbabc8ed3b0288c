/*
 * Empty interface that, unlike the others here, does not extend IView.
 */
package com.braletia.maoguanjia.iview;

public interface IMainView {
}

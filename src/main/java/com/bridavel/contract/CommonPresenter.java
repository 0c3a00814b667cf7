/*
 * Concrete presenter for the common contract, adding nothing to its abstract base.
 */
package com.bridavel.contract;

public class CommonPresenter extends CommonContract.CommonPresenter {
}

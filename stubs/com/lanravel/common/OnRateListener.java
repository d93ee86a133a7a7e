/* Stand-in for the maker's common library, not served anywhere. */
package com.lanravel.common;

public interface OnRateListener {
    void onRate(int stars);
}

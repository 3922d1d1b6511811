package com.lantarix.meegasdk.picargo;

import java.util.List;

/**
 * Answer to one page load: the page's pictures, or a failure without details.
 */
public interface Callback {

    void onSuccess(List<Picargo> pictures);

    void onFail();
}

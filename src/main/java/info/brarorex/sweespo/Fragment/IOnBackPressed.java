package info.brarorex.sweespo.Fragment;

/**
 * Implemented by fragments that want to react to the back key; the return value reports whether
 * the press was consumed.
 */
interface IOnBackPressed {
    //NB: this method not only tells whether we hadled back press or not, but also performs actions
    //i.e. what to do on back press
    boolean onBackPressed();
}

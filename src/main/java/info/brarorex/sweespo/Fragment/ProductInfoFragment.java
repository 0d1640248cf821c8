package info.brarorex.sweespo.Fragment;

import android.support.v4.app.Fragment;

public class ProductInfoFragment extends Fragment {
}

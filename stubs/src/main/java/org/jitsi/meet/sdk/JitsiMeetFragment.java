// Stand-in for the Jitsi Meet SDK's conference fragment (a service not rebuilt): a real Fragment whose view is a JitsiMeetView.
package org.jitsi.meet.sdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class JitsiMeetFragment extends Fragment {
    private JitsiMeetView jitsiView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        jitsiView = new JitsiMeetView(requireActivity());
        return jitsiView;
    }

    public JitsiMeetView getJitsiView() {
        return jitsiView;
    }
}

package cn.bradalin.tmred.social;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = cn.bradalin.tmred.testing.StandInApplication.class)
public class ScratchTest {
    @Test
    public void probe() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        View root = LayoutInflater.from(a).inflate(cn.bradalin.tmred.R.layout.fragment_tabs, null);
        a.setContentView(root);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        final EditText e = (EditText) root.findViewById(cn.bradalin.tmred.R.id.et_sendmessage);
        final int[] n = {0};
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> { n[0]++; if (n[0] < 50) { e.setText(""); } });
        root.requestLayout();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        System.out.println("PROBE layouts=" + n[0] + " w=" + e.getWidth() + " h=" + e.getHeight() + " hint=" + e.getHint() + " layout=" + e.getLayout());
    }
}

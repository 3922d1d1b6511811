/*
 * Checks that MeegaDialog.Builder shows a panel only for the parts given with an icon. A title and
 * a positive button set with icons make the title and button panels visible, while the negative
 * button and the custom panel stay gone. A title passed with a null drawable leaves every panel
 * gone. Clicking the positive button hands the dialog itself to its listener.
 */
package com.lantarix.meegasdk.base.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.lantarix.meegasdk.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeegaDialogTest {

    @Test
    public void panelsShowOnlyWhatWasGivenAnIcon() {
        // A one-element array lets the anonymous listener record the dialog it receives, since a
        // captured local must be effectively final.
        final MeegaDialog[] clicked = new MeegaDialog[1];
        MeegaDialog dialog = new MeegaDialog.Builder(RuntimeEnvironment.getApplication())
                .setTitle(R.drawable.ic_dialog_content_setting, "Turned off?")
                .setPositiveButton(R.drawable.ic_dialog_confirm, "Yes", new MeegaDialog.OnClickListener() {
                    @Override
                    public void onClick(MeegaDialog d, View view) {
                        clicked[0] = d;
                    }
                })
                .create();
        // Only the parts set with an icon are shown: title and buttons are visible, while the
        // unset negative button and the custom panel are gone.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.titlePanel).getVisibility());
        assertEquals("Turned off?", ((TextView) dialog.findViewById(R.id.titleMessage)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.buttonPanel).getVisibility());
        TextView positive = (TextView) dialog.findViewById(R.id.positiveButton);
        assertEquals("Yes", positive.getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.negativeButton).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.customPanel).getVisibility());
        positive.performClick();
        assertSame(dialog, clicked[0]);

        // Text without an icon is dropped, as the builder says
        MeegaDialog bare = new MeegaDialog.Builder(RuntimeEnvironment.getApplication())
                .setTitle((Drawable) null, "dropped")
                .create();
        // With its only text dropped, the bare dialog has all three panels gone.
        for (int panel : new int[]{R.id.titlePanel, R.id.customPanel, R.id.buttonPanel}) {
            assertEquals(View.GONE, bare.findViewById(panel).getVisibility());
        }
    }
}

/*
 * Shows the activity_description layout in a window with no title bar.
 */
package elmelio.dictionary.teacher.pages;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import elmelio.dicteacher.R;

public class DescriptionActivity extends Activity{
    @Override
    public void onCreate(Bundle savedInstanceState){

        // Window features must be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_description);
    }
}

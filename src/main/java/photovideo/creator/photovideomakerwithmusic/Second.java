/*
 * Home screen: it inflates activity_second and makes the btnMyCreation view start MyVideoActivity;
 * it keeps no state.
 */
package photovideo.creator.photovideomakerwithmusic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import photovideo.creator.photovideomakerwithmusic.Extra.MyVideoActivity;

/**
 * Home screen. Its one control opens the list of saved videos.
 */
public class Second extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);
        findViewById(R.id.btnMyCreation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Second.this is needed here because plain this inside the listener is the
                // anonymous OnClickListener, not a Context.
                startActivity(new Intent(Second.this, MyVideoActivity.class));
            }
        });
    }
}

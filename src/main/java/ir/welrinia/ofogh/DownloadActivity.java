/*
 * Screen that hides the percentage panel, shows the install panel, and opens a fixed web address
 * when the install text is tapped.
 */
package ir.welrinia.ofogh;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class DownloadActivity extends AppCompatActivity {

    RelativeLayout RLInstall, RLDarsad;
    TextView darsad, install;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        darsad = findViewById(R.id.darsad);
        RLDarsad = findViewById(R.id.RLDarsad);
        RLInstall = findViewById(R.id.RLInstall);
        // The percentage panel starts hidden, and nothing in this class shows it again.
        RLDarsad.setVisibility(View.GONE);
        RLInstall.setVisibility(View.VISIBLE);

        install = findViewById(R.id.install);
        install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_VIEW with an http Uri hands the address to any app that handles web
                // links. If no such app exists, startActivity throws ActivityNotFoundException.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://host.example/new/app"));
                startActivity(browserIntent);
            }
        });

    }


}

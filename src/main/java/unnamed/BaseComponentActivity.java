package unnamed;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The AppCompat activity the app's screens stand on.
 */
public class BaseComponentActivity extends AppCompatActivity {
}

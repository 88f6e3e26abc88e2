package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sikeciil.minecraftskibidi.titantvman.R;

/**
 * A dialog with a title, a message, a primary button and an optional secondary button. A tap on a
 * button calls its listener with the dialog; the listener decides whether it closes.
 */
public class MessageDialog extends Dialog {
    public interface DialogListener {
        void onClick(MessageDialog messageDialog);
    }

    public DialogListener primaryListener;
    public DialogListener secondaryListener;

    private final TextView title;
    private final TextView message;
    private final Button primaryButton;
    private final Button secondaryButton;

    public MessageDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        title = findViewById(R.id.dialog_title);
        message = findViewById(R.id.dialog_message);
        primaryButton = findViewById(R.id.dialog_primary);
        secondaryButton = findViewById(R.id.dialog_secondary);
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                primaryListener.onClick(MessageDialog.this);
            }
        });
        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                secondaryListener.onClick(MessageDialog.this);
            }
        });
    }

    @Override
    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setMessage(CharSequence text) {
        message.setText(text);
    }

    public void setPrimaryButtonText(CharSequence text) {
        primaryButton.setText(text);
    }

    /** The secondary button is hidden until it is given its text. */
    public void setSecondaryButtonText(CharSequence text) {
        secondaryButton.setText(text);
        secondaryButton.setVisibility(View.VISIBLE);
    }
}

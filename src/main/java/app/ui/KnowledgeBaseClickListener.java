/*
 * Knowledge Base button of the help dialog: on click it calls HelpCenter.showFaqs with the owner's
 * dashboard activity and an empty options map.
 */
package app.ui;

import android.content.DialogInterface;

import java.util.HashMap;

public class KnowledgeBaseClickListener implements DialogInterface.OnClickListener {

    public final HelpDialogClickListener owner;

    public KnowledgeBaseClickListener(HelpDialogClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        c.g.HelpCenter.showFaqs(owner.activity, new HashMap<Object, Object>());
    }
}

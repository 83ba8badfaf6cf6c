/*
 * getDialogues returns the held list as it is, and it is null if never filled.
 */
package sparkle.celebrityapps.aamirkhan.Models;

import java.util.List;

/**
 * The dialogues.
 */
public class DialoguesResponse {
    private List<Dialogues> dialogues;

    public List<Dialogues> getDialogues() {
        return dialogues;
    }
}

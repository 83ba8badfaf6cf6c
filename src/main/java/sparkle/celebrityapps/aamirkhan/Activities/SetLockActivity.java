package sparkle.celebrityapps.aamirkhan.Activities;

/**
 * Draws the new pattern when changing it: PatternActivity's set-pattern screen, whatever pattern
 * is saved now.
 */
public class SetLockActivity extends PatternActivity {
    /**
     * This always returns null, so any stored pattern is never read here.
     */
    @Override
    String readSavedPattern() {
        return null;
    }
}

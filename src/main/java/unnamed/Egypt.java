/*
 * MIDlet entry that registers the game model as application slot 0 when constructed; its pause and
 * resume hooks do nothing.
 */
package unnamed;

public class Egypt extends GmodeBoot {

    public void entryApplicationElement() {
        new GmodeDevice();
        entry(new kaerutenshiMain_ph3(this), constfileSystem.KEY_0);
    }

    public void suspend() {
    }

    public void restart() {
    }
}

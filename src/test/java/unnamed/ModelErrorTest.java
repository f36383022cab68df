/*
 * Installs a model whose every frame throws, and checks that GmodeSystem hands the exception to
 * the model's applicationError and then shows an error Alert, leaving both register slots at -1.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import org.junit.Test;

/** Job 13: an exception from a model ends in the error alert. */
public class ModelErrorTest {

    static class FailingModel extends GmodeSystemTest.ProbeModel {
        /**
         * One fixed instance, so assertSame can prove that the very exception thrown reached
         * applicationError.
         */
        final RuntimeException failure = new IllegalStateException("model failed");
        volatile Exception reported;

        public void mainProgram() {
            throw failure;
        }

        public void applicationError(Exception e) {
            reported = e;
        }
    }

    @Test
    public void anExceptionInTheFrameLoopShowsTheErrorAlert() throws Exception {
        startToMenu(false);
        FailingModel model = new FailingModel();
        system().quitCurrentApplication(model, 1, false);

        waitFor("the error alert", 5000, () -> current() instanceof Alert);
        Alert alert = (Alert) current();
        assertEquals(AlertType.ERROR, alert.getType());
        // The alert text is the game's fixed error message, compared verbatim.
        assertEquals("发生错误，请退出", alert.getString());
        assertSame(model.failure, model.reported);
        assertEquals(-1, GmodeSystem.regist0);
        assertEquals(-1, GmodeSystem.regist1);
    }
}

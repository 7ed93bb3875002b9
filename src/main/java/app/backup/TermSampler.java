/*
 * Its constructor only rejects a null list with an exception; the list is not kept.
 */
package app.backup;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TermSampler {
    static {
        new Random();
    }

    public TermSampler(List<Term> list) throws Exception {
        new ArrayList(100);
        if (list == null) {
            throw new Exception("null random List");
        }
    }
}

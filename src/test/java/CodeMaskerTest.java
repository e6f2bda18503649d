/*
 * Tests CodeMasker by starting it in a separate Java process with one source string, then checking
 * the masked code block and the name-to-mask map printed after a separator line. Each test calls
 * run first and then reads exitCode.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import org.junit.Test;

public class CodeMaskerTest {
    /**
     * Holds the exit status of the most recent run call.
     */
    private int exitCode;

    // main calls System.exit and keeps its map in static fields, so each run is a new java process.
    private String run(String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(
                System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), "CodeMasker"));
        command.addAll(Arrays.asList(args));
        // Merging stderr into stdout lets output hold text from either stream.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // The output is read fully before waitFor, so the child cannot stall on a full pipe.
        String output = new String(process.getInputStream().readAllBytes());
        exitCode = process.waitFor();
        return output;
    }

    private static HashSet<String> lines(String text) {
        // Comparing the map lines as a set ignores the order in which the entries are printed.
        return new HashSet<>(Arrays.asList(text.split("\n")));
    }

    @Test
    public void masksCallsAndMethodNameAndDropsComments() throws Exception {
        String[] output = run("void run(int x) { /* start */ log(max(x, 1)); // again\n log(x); }")
                .split("===MAP===\n");
        assertEquals(0, exitCode);
        assertEquals("===CODE===\nvoid FUNC_MASK(int x) {\n    m2(m1(x, 1));\n    m2(x);\n}\n", output[0]);
        assertEquals(lines("max -> m1\nlog -> m2\nrun -> FUNC_MASK"), lines(output[1]));
    }

    @Test
    public void recursiveMethodKeepsItsCallMask() throws Exception {
        String output = run("int fact(int n) { if (n <= 1) return one(); return n * fact(n - 1); }");
        // The recursive name already has a call mask, so the declaration uses m2 instead of
        // FUNC_MASK.
        assertTrue(output, output.contains("int m2(int n) {"));
        assertEquals(lines("one -> m1\nfact -> m2"), lines(output.split("===MAP===\n")[1]));
    }

    @Test
    public void noArgumentPrintsUsageAndExitsWithOne() throws Exception {
        assertEquals("Usage: java CodeMasker '<java method source>'\n", run());
        assertEquals(1, exitCode);
    }
}

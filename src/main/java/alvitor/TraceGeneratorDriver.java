/*
 * Command-line entry that generates a trace from the property file path passed as the first
 * argument.
 */
package alvitor;

public class TraceGeneratorDriver {
    public static void main(String[] args) {
        TraceGenerator traceGenerator = new TraceGenerator();
        System.out.println("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^ i am generating trace ####################################");
        String propertyFileName = args[0];
        traceGenerator.generateTrace(propertyFileName);
    }
}

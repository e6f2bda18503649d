/*
 * Masks the method names in one Java method given as the only argument. It wraps the source in a
 * class so JavaParser accepts it, renames each called method to m1, m2 and so on and the declared
 * method to FUNC_MASK, then prints the method without comments and the original-to-masked name
 * map. The visitor and main share the static mapping and counter, so a name that is called twice
 * gets the same mask.
 */
import com.github.javaparser.JavaParser;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.expr.MethodCallExpr;
import com.github.javaparser.ast.visitor.ModifierVisitor;
import com.github.javaparser.printer.configuration.PrettyPrinterConfiguration;

import java.util.HashMap;
import java.util.Map;

public class CodeMasker {
    private static final Map<String,String> mapping = new HashMap<>();
    /**
     * Starts at 1, so the first distinct called name becomes m1.
     */
    private static int counter = 1;

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: java CodeMasker '<java method source>'");
            System.exit(1);
        }
        String code = args[0];

        // Wrap método en clase Dummy para que JavaParser lo parse
        String wrapped = "class Dummy { " + code + " }";
        CompilationUnit cu = new JavaParser()
                .parse(wrapped)
                .getResult()
                .orElseThrow();

        // Aplicamos el visitor a toda la CU
        cu.accept(new MethodCallAndDeclMasker(), null);

        // Configuramos la impresión sin comentarios
        PrettyPrinterConfiguration conf = new PrettyPrinterConfiguration();
        conf.setPrintComments(false);
        // Encontramos el MethodDeclaration y lo serializamos sin comentarios
        MethodDeclaration method = cu.getType(0).getMethods().get(0);

        // Salida
        System.out.println("===CODE===");
        System.out.println(method.toString(conf));
        System.out.println("===MAP===");
        // HashMap order is unspecified, so the lines need not follow mask numbering.
        mapping.forEach((orig, masked) ->
                System.out.println(orig + " -> " + masked)
        );
    }

    private static class MethodCallAndDeclMasker extends ModifierVisitor<Void> {
        @Override
        public MethodCallExpr visit(MethodCallExpr mc, Void arg) {
            // Children are renamed first, so inner calls get lower numbers: in a(b()), b becomes
            // m1 and a becomes m2.
            super.visit(mc, arg);
            String origName = mc.getNameAsString();
            if (!mapping.containsKey(origName)) {
                mapping.put(origName, "m" + counter++);
            }
            mc.setName(mapping.get(origName));
            return mc;
        }

        @Override
        public MethodDeclaration visit(MethodDeclaration md, Void arg) {
            // The body is visited first, so a recursive call has already mapped this name to an
            // mN, and the declaration then takes that mask instead of FUNC_MASK.
            super.visit(md, arg);
            String origName = md.getNameAsString();
            if (!mapping.containsKey(origName)) {
                mapping.put(origName, "FUNC_MASK");
            }
            md.setName(mapping.get(origName));
            return md;
        }
    }
}

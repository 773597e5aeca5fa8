import com.ibm.lwi.utils.cli.IAction;
import com.ibm.lwi.utils.cli.IActionValidator;
import com.ibm.lwi.utils.cli.PairedAction;

/**
* Parses the command line of PairedAction's class comment, e.g.:
*   java -cp target/classes examples/AppCommand.java -app conf/dump.xml -o out.xml -bundle dumper.bcio -threads 128 -memlimit 256m
*/
public class AppCommand {

    public static void main(String[] args) {
        PairedAction action = new PairedAction("-app", true, new String[] {"-o"},
                new String[] {"-bundle", "-threads", "-memlimit"});
        action.setValidator(new IActionValidator() {
            public String validateParam(IAction action, String name, String value) {
                // -threads must be a whole number, every other value is kept as it is
                return "-threads".equals(name) && value != null && !value.matches("\\d+") ? null : value;
            }
        });

        if (action.validate(args)) {
            System.out.println(action.toURLString());
        } else {
            System.out.println("Unsupported");
            System.out.println(action.toString());
        }
    }
}

package rego.printlib.export;

/**
 * Stand-in for the rego printer library's preDefiniation: the constants SerialPrinterController
 * passes to regoPrinter.
 */
public class preDefiniation {

    public enum TransferMode {
        TM_NONE(0);

        private final int value;

        TransferMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum AlignType {
        AT_LEFT(0);

        private final int value;

        AlignType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}

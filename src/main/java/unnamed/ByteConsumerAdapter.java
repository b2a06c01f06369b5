/*
 * Turns its input into bytes for a sink. Variant 0 passes a byte array through, and any other
 * variant encodes a string as UTF-8; an empty result is handed on as null.
 */
package unnamed;

public final class ByteConsumerAdapter implements Transform {
    public final int variant;
    public final ByteSink sink;

    public ByteConsumerAdapter(ByteSink byteSink, int i) {
        this.variant = i;
        this.sink = byteSink;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.variant;
        boolean nonEmpty = false;
        Unit unit = Unit.INSTANCE;
        ByteSink byteSink = this.sink;
        switch (i) {
            case 0:
                byte[] bArr = (byte[]) obj;
                bArr.getClass();
                if (bArr.length != 0) {
                    nonEmpty = true;
                }
                byteSink.accept(nonEmpty ? bArr : null);
                return unit;
            default:
                String str = (String) obj;
                str.getClass();
                // For example, "" encodes to zero bytes and the sink receives null, while "é"
                // gives two bytes that are passed on unchanged.
                byte[] bytes = str.getBytes(Charsets.UTF_8);
                bytes.getClass();
                if (bytes.length != 0) {
                    nonEmpty = true;
                }
                byteSink.accept(nonEmpty ? bytes : null);
                return unit;
        }
    }
}

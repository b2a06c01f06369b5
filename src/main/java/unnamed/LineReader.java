/*
 * Wraps a caller-supplied Reader together with line-parsing helpers built from the settings'
 * options; closing it closes that Reader. The constructor seeds the read state: the line number
 * starts at 1, the line index at -1, the first-read flag is set, and the charset is taken from the
 * reader when it can be.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

public final class LineReader implements Closeable {

    /** 底层 Reader，由外部传入 */
    public final Reader reader;

    public final ReaderSettings settings;

    /** 内部行缓冲 */
    public final LineBuffer buffer;

    public final LineTokenizer tokenizer;

    public final PairBuilder pairs;

    /** 字符集编码，由 Reader 编码确定 */
    public Charset charset;

    /** 系统行分隔符 */
    public final String lineSeparator;

    public boolean firstRead;

    public boolean endOfStream;

    public int lineIndex;

    public int lineNumber;

    public LineReader(final Reader reader, final ReaderSettings settings) {
        this.lineSeparator = System.getProperty("line.separator");
        this.firstRead = true;
        this.buffer = new LineBuffer(0);
        this.lineIndex = -1;
        this.lineNumber = 1;
        this.endOfStream = false;

        this.reader = reader;
        this.settings = settings;
        this.pairs = new PairBuilder((ReaderOptions) settings.options);
        // The tokenizer is built from pairs.ints, so pairs must be assigned before this line.
        this.tokenizer = new LineTokenizer(this.pairs.ints);

        // 确定字符集
        if (reader instanceof InputStreamReader) {
            // The reader's own encoding name is reused so decoding matches it; any other kind of
            // Reader falls back to the platform default charset.
            this.charset = Charset.forName(((InputStreamReader) reader).getEncoding());
        } else {
            this.charset = Charset.defaultCharset();
        }
    }

    @Override
    public void close() throws IOException {
        this.reader.close();
    }
}

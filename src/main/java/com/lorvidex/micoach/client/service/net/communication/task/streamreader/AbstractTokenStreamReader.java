package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;

import java.io.IOException;

/**
 * The Class AbstractTokenStreamReader.
 * 
 * All tokens stream readers should extend this class.
 */
public abstract class AbstractTokenStreamReader< T > implements TokenStreamReader< T > {

    /**
     * Reads the next integer from the stream
     * 
     * @param streamTokenizer
     *            the stream tokenizer
     * @return the integer
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    protected Integer readInt( StreamTabTokenizer streamTokenizer ) throws IOException {
        // These helpers only delegate to the tokenizer, so subclasses share one place for reading
        // numbers. Each call consumes one token, so the order of calls in a reader defines the
        // wire format it accepts.
        return streamTokenizer.readInt();
    }
    
    /**
     * Same as readInt except for how an empty token is handled, which is left to the tokenizer's
     * readIntSupportsEmptyString.
     */
    protected Integer readIntSupportsEmptyString(StreamTabTokenizer streamTokenizer) throws IOException {
    	return streamTokenizer.readIntSupportsEmptyString();
    }

    /**
     * Reads the next float from the stream
     * 
     * @param streamTokenizer
     *            the stream tokenizer
     * @return the float
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    protected Float readFloat( StreamTabTokenizer streamTokenizer ) throws IOException {
        return streamTokenizer.readFloat();
    }

    /**
     * Reads the next double from the stream
     * 
     * @param streamTokenizer
     *            the stream tokenizer
     * @return the double
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    protected Double readDouble( StreamTabTokenizer streamTokenizer ) throws IOException {
        return streamTokenizer.readDouble();
    }

    /**
     * Reads the next long from the stream
     * 
     * @param streamTokenizer
     *            the stream tokenizer
     * @return the long
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    protected Long readLong( StreamTabTokenizer streamTokenizer ) throws IOException {
        return streamTokenizer.readLong();
    }

    /**
     * Reads an integer from the input stream and validates if the value is in between specified limits
     * 
     * @param streamTokenizer
     *            the stream tokenizer
     * @param minValue
     *            the min value
     * @param maxValue
     *            the max value
     * @return the validated integer value
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    protected Integer readValidateInt( StreamTabTokenizer streamTokenizer, Integer minValue, Integer maxValue )
        throws IOException {
        // A null bound leaves that side unchecked: (0, null) only requires a non-negative value,
        // and (1, 2) allows only 1 or 2. The same holds for the long, float and double variants
        // below.
        return streamTokenizer.readValidateInt( minValue, maxValue );
    }

    /**
     * Reads a long from the input stream and validates if the value is in between specified limits
     * 
     * @param streamTokenizer
     *            the stream tokenizer
     * @param minValue
     *            the min value
     * @param maxValue
     *            the max value
     * @return the validated long value
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    protected Long readValidateLong( StreamTabTokenizer streamTokenizer, Long minValue, Long maxValue )
        throws IOException {
        return streamTokenizer.readValidateLong( minValue, maxValue );
    }

    /**
     * Reads a float from the input stream and validates if the value is in between specified limits
     * 
     * @param streamTokenizer
     *            the stream tokenizer
     * @param minValue
     *            the min value
     * @param maxValue
     *            the max value
     * @return the validated float value
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    protected Float readValidateFloat( StreamTabTokenizer streamTokenizer, Float minValue, Float maxValue )
        throws IOException {
        return streamTokenizer.readValidateFloat( minValue, maxValue );
    }

    /**
     * Reads a double from the input stream and validates if the value is in between specified limits
     * 
     * @param streamTokenizer
     *            the stream tokenizer
     * @param minValue
     *            the min value
     * @param maxValue
     *            the max value
     * @return the validated double value
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    protected Double readValidateDouble( StreamTabTokenizer streamTokenizer, Double minValue, Double maxValue )
        throws IOException {
        return streamTokenizer.readValidateDouble( minValue, maxValue );
    }
}

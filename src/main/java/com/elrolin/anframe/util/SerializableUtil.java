package com.elrolin.anframe.util;

/**
 * The same store as DataSerializableUtil under the name the ad cache uses.
 */
public class SerializableUtil extends DataSerializableUtil {
}

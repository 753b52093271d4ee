// Stand-in for KJFrame's @Property annotation (org.kymjs.aframe.database.annotate).
package org.kymjs.aframe.database.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Property {
	/**
	 * Unlike the library, column has no empty default, so it must be given.
	 */
	String column();
}

/*
 * Runtime-retained field annotation marking a field for multipart upload; its value is the form
 * field name, readable through reflection.
 */
package tv.zenlemex.core.network.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 以 multipart 上传的文件字段，value 为表单中的字段名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Upload {
    String value();
}

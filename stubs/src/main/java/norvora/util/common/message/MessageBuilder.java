/*
 * Stand-in for the host web framework's message builder (the framework is not to be had).
 */
package norvora.util.common.message;

public interface MessageBuilder {

  LocalizedMessage substituteArguments(LocalizedMessage message);
}

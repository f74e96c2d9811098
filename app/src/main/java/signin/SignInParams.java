/*
 * Empty abstract type; SignInOptions' constructor takes one as its last argument.
 */
package signin;

public abstract class SignInParams {
}

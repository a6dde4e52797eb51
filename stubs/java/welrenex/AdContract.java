// Stand-in for the WelreNex engine's ad contract: what a request holds once it is filled.
package welrenex;

public interface AdContract {
}

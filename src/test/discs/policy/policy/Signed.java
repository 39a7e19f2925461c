package policy;

/** a Probe with a permission request file of its own organisation */
public class Signed extends Probe {
}

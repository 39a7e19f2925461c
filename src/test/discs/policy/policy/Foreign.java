package policy;

/** a Probe whose permission request file names another organisation */
public class Foreign extends Probe {
}

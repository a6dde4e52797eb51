// Stand-in for the WelreNex engine's holder of a request's contract.
package welrenex;

public class AdContractHolder {
    private final AdContract contract;

    public AdContractHolder(AdContract contract) {
        this.contract = contract;
    }

    public AdContract getContract() {
        return contract;
    }
}

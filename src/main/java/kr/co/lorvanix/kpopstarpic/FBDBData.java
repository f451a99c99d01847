package kr.co.lorvanix.kpopstarpic;

/**
 * One user's entry in the database, at users/<uid>.
 */
public class FBDBData {
    public double coin;
    public String dvc_id;

    public FBDBData() {
    }
}

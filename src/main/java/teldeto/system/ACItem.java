/*
 * Holds a code and an optional expression; any field a constructor does not set stays null.
 */
package teldeto.system;

public class ACItem{
    public String code;
    public String expression;
    public ACItem(){

    }
    public ACItem(String code){
        this.code = code;
    }

    public ACItem(String code,String expression){
        this.code = code;
        this.expression = expression;
    }
}

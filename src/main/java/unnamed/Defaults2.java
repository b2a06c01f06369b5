package unnamed;

public abstract class Defaults2 {
   /**
    * One shared holder, built once when the class loads and reused everywhere.
    */
   public static final ConstantHolder EMPTY = new ConstantHolder(ky2.a);
}

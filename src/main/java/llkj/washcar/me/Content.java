package llkj.washcar.me;

/**
 * 车型列表项：首字母 + 名称
 */
public class Content {
    private String letter;
    private String name;

    public Content(String letter, String name) {
        this.letter = letter;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

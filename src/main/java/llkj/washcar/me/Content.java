/*
 * Builds a Brand from a letter and a name, storing the name in both carDepositName and
 * carTypeName; getName returns the first of these.
 */
package llkj.washcar.me;

import llkj.washcar.bean.Brand;

/**
 * 车型列表项：首字母 + 名称，作为 Brand 交给 MyAdapter 显示、作为选中结果返回
 */
public class Content extends Brand {

    public Content(String letter, String name) {
        this.letter = letter;
        this.carDepositName = name;
        this.carTypeName = name;
    }

    public String getName() {
        return carDepositName;
    }
}

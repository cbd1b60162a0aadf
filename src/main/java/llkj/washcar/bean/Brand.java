/*
 * Holds one car entry in public string fields, with accessors only for the name and letter; being
 * Serializable, it can be written whole with Java serialization.
 */
package llkj.washcar.bean;

import java.io.Serializable;

public class Brand implements Serializable {
	public String carDepositId; // 款型id
	public String carTypeid;// 车型id
	public String letterpid;
	public String carDepositName; // 车型名称
	public String carId;// 车型id
	public String letter;
	public String carTypeName;

	public String getCarDepositName() {
		return carDepositName;
	}

	public void setCarDepositName(String carDepositName) {
		this.carDepositName = carDepositName;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

}

/*
 * Holds the logged-in doctor and the login status as one lazily created instance. On first use it
 * restores both from PreferencesStore under this class's name, and saveCurrent writes them back.
 * getInstance loads the stored id and looks the doctor up in GalretecRepository. getUser and
 * getAdmin fall back to an admin record, creating and saving one when the repository has none. To
 * switch user, go through setUser or changePass so that doctorId stays in step with what
 * saveCurrent stores.
 */
package galretec.admin;

import galretec.entity.Doctor;

import java.io.Serializable;

import unnamed.UserRoles;
import unnamed.PreferencesStore;
import unnamed.GalretecRepository;

/**
 * 
 * Класс для хранения параметров текущего пользователя
 * 
 */
public class CurrentDoctor implements Serializable {

	public static final Integer LOGIN_PASS = 201;

	public static final Integer LOGIN_WITHOUT_PASS = 205;

	public static final Integer LOGIN_AUTO = 209;

	/**
	 * The constructor is private, so this value is always replaced in getInstance right after
	 * construction. When nothing is stored yet, the replacement is LOGIN_WITHOUT_PASS.
	 */
	private Integer loginStatus = LOGIN_PASS;

	private Integer doctorId = null;

	private Doctor user = null;

	private static CurrentDoctor instance = null;

	private static final String LOGIN_STATUS = "LOGIN_STATUS";

	private static final String DOCTOR_ID = "DOCTOR_ID";

	private CurrentDoctor() {
	}

	public void setLoginStatus(Integer loginStatus) {
		this.loginStatus = loginStatus;
	}

	public Integer getLoginStatus() {
		return loginStatus;
	}

	/**
	 * Only the first call reads preferences and the repository; later calls return the same
	 * object. A stored id of 0 is the default when nothing was saved.
	 */
	public static CurrentDoctor getInstance() {
		if (instance == null) {
			instance = new CurrentDoctor();
			instance.setLoginStatus(PreferencesStore.getInt(CurrentDoctor.class.getName(),
					LOGIN_STATUS, LOGIN_WITHOUT_PASS));
			instance.doctorId = PreferencesStore.getInt(CurrentDoctor.class.getName(), DOCTOR_ID, 0);
			if (instance.doctorId != null) {
				instance.user = GalretecRepository.getDoctorById(instance.doctorId);
			} else {
				instance.user = instance.getAdmin();
			}
		}

		return instance;
	}

	public static void saveCurrent() {
		if (instance != null) {
			PreferencesStore.putInt(CurrentDoctor.class.getName(), LOGIN_STATUS, instance.loginStatus);
			PreferencesStore.putInt(CurrentDoctor.class.getName(), DOCTOR_ID, instance.doctorId);
		}
	}

	/**
	 * Admin is recognised only by the surname "admin", which is the same value getAdmin gives a
	 * newly created admin record.
	 */
	public boolean isAdminUser() {
		if (getUser().getDoctorSurname().equals("admin")) {
			return true;
		}

		return false;
	}

	public Doctor getUser() {
		if (user != null) {
			return user;
		}

		user = getAdmin();

		return user;
	}

	/**
	 * Returns null for the admin user. Otherwise it returns the client code, or the doctor's own
	 * id when no client code is set. For example, a null clientCode and id 12 gives 12.
	 */
	public Integer getDoctorCode() {
		if (isAdminUser()) {
			return null;
		}

		if (getUser().getClientCode() == null) {
			return getUser().getId();
		}
		return getUser().getClientCode();
	}

	/**
	 * Returns the stored admin when the repository finds one. Otherwise it builds an admin with
	 * surname and password "admin" and the ADMIN_CODE level, saves it and returns it, so the
	 * result is never null.
	 */
	public Doctor getAdmin() {
		Doctor doctor = GalretecRepository.findAdminDoctor();
		if (doctor == null) {
			Doctor admin = new Doctor();
			admin.setDoctorSurname("admin");
			admin.setWard(null);
			admin.setLevel(UserRoles.ADMIN_CODE);
			admin.setPassword("admin");
			GalretecRepository.saveDoctor(admin);

			return admin;
		}

		return doctor;
	}

	public Integer getDoctorId() {
		return doctorId;
	}
	
	/**
	 * Saves the doctor before reading its id. It updates doctorId but leaves user as it was.
	 */
	public void changePass(Doctor doctor, String pass) {
		doctor.setPassword(pass);
		GalretecRepository.saveDoctor(doctor);
		doctorId = doctor.getId();
	}
	
	/**
	 * Sets doctorId and user together, so saveCurrent stores the id of the doctor that getUser
	 * returns.
	 */
	public void setUser(Doctor doctor) {
		doctorId = doctor.getId();
		user = doctor;
	}
}

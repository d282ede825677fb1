package com.tellenix.translation;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Reservations Endpoint
 */
public class ReservationsEndpoint extends HttpServlet {

	private static final long serialVersionUID = 6762157093798400289L;
	protected String baseDomain;

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.GenericServlet#init()
	 */
	public void init() throws ServletException {
		super.init();
		DataGrabber.setContext(getServletContext());
		baseDomain = DataGrabber.getDomain();
	}

	/**
	 * (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		PrintWriter out;

		// start response:
		out = response.getWriter();

		// check access:
		try {
			if(!DataGrabber.isHostAllowed(request.getRemoteHost())) {
				Translator.sendAuthorizationResponse(response, out);
				return;
			}
		} catch (Exception e) {
			Translator.sendErrorResponse(response, out, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e);
			return;
		}
		
		try {
			/*
			 * First get the reservation groups, then collect the reservations of each group.
			 * With no groups an empty list is translated.
			 */
			String reservationGroupsUrl = baseDomain + DataGrabber.getDomainExtension() + "/reservationgroups"; 
			String[] groups = Translator.getReservationGroups(reservationGroupsUrl);
			
			
			List<ReservationDetails> list = new ArrayList<ReservationDetails>();
			//Empty string array still it is considered as not null
			if ((groups != null ) && (groups.length > 0)) {
				Translator.getReservations(reservationGroupsUrl, groups, list);
			}
			
			out.print(Translator.translateReservation(list));
			out.flush();
			out.close();

		} catch (Exception e) {
			Translator.sendErrorResponse(response, out, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e);
		}
	}

}

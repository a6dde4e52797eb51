// The MRAID 2.0 API for an ad's page. MRAIDView puts it ahead of the ad's HTML. Native code
// (MRAIDJsDriver) calls the set* and fire* functions; the page's calls reach native code as
// mraid://<command>?<name>=<value>&... URLs, loaded in a hidden frame.
(function () {
    var mraid = window.mraid = {};
    var listeners = {};
    var state = 'loading';
    var placementType = 'inline';
    var viewable = false;
    var supports = {};
    var screenSize = {width: 0, height: 0};
    var maxSize = {width: 0, height: 0};
    var defaultPosition = {x: 0, y: 0, width: 0, height: 0};
    var currentPosition = {x: 0, y: 0, width: 0, height: 0};
    var expandProperties = {width: 0, height: 0, useCustomClose: false, isModal: true};
    var resizeProperties = {};
    var orientationProperties = {allowOrientationChange: true, forceOrientation: 'none'};
    var appOrientation = {orientation: 'none', locked: false};
    var location = -1;

    mraid.LogLevelEnum = {DEBUG: 0, INFO: 1, WARNING: 2, ERROR: 3, NONE: 4};
    mraid.logLevel = mraid.LogLevelEnum.NONE;

    // native code passes some flags as 'true' / 'false'
    function bool(value) {
        return value === true || value === 'true';
    }

    function copy(object) {
        var result = {};
        for (var name in object) {
            result[name] = object[name];
        }
        return result;
    }

    function fire(event, args) {
        var list = (listeners[event] || []).slice();
        for (var i = 0; i < list.length; i++) {
            list[i].apply(null, args);
        }
    }

    function call(command, params) {
        var query = [];
        for (var name in params) {
            query.push(name + '=' + encodeURIComponent(params[name]));
        }
        var frame = document.createElement('iframe');
        frame.style.display = 'none';
        frame.src = 'mraid://' + command + (query.length ? '?' + query.join('&') : '');
        document.documentElement.appendChild(frame);
        setTimeout(function () {
            frame.parentNode.removeChild(frame);
        }, 0);
    }

    // the page's API

    mraid.getVersion = function () {
        return '2.0';
    };
    mraid.addEventListener = function (event, listener) {
        (listeners[event] = listeners[event] || []).push(listener);
    };
    mraid.removeEventListener = function (event, listener) {
        listeners[event] = !listener ? [] : (listeners[event] || []).filter(function (l) {
            return l !== listener;
        });
    };
    mraid.getState = function () {
        return state;
    };
    mraid.getPlacementType = function () {
        return placementType;
    };
    mraid.isViewable = function () {
        return viewable;
    };
    mraid.supports = function (feature) {
        return supports[feature] === true;
    };
    mraid.getScreenSize = function () {
        return copy(screenSize);
    };
    mraid.getMaxSize = function () {
        return copy(maxSize);
    };
    mraid.getDefaultPosition = function () {
        return copy(defaultPosition);
    };
    mraid.getCurrentPosition = function () {
        return copy(currentPosition);
    };
    mraid.getCurrentAppOrientation = function () {
        return copy(appOrientation);
    };
    mraid.getLocation = function () {
        return location;
    };
    mraid.getExpandProperties = function () {
        var properties = copy(expandProperties);
        properties.width = properties.width || screenSize.width;
        properties.height = properties.height || screenSize.height;
        return properties;
    };
    mraid.setExpandProperties = function (properties) {
        for (var name in properties) {
            if (name !== 'isModal') {
                expandProperties[name] = properties[name];
            }
        }
        call('setExpandProperties', {width: expandProperties.width, height: expandProperties.height,
            useCustomClose: expandProperties.useCustomClose});
    };
    mraid.useCustomClose = function (useCustomClose) {
        mraid.setExpandProperties({useCustomClose: useCustomClose});
    };
    mraid.getResizeProperties = function () {
        return copy(resizeProperties);
    };
    mraid.setResizeProperties = function (properties) {
        resizeProperties = copy(properties);
        call('setResizeProperties', {width: properties.width, height: properties.height,
            offsetX: properties.offsetX, offsetY: properties.offsetY,
            allowOffscreen: properties.allowOffscreen !== false});
    };
    mraid.getOrientationProperties = function () {
        return copy(orientationProperties);
    };
    mraid.setOrientationProperties = function (properties) {
        orientationProperties = {allowOrientationChange: properties.allowOrientationChange !== false,
            forceOrientation: properties.forceOrientation || 'none'};
        call('setOrientationProperties', orientationProperties);
    };
    mraid.open = function (url) {
        call('open', {url: url});
    };
    mraid.expand = function (url) {
        call('expand', url ? {url: url} : {});
    };
    mraid.resize = function () {
        call('resize');
    };
    mraid.close = function () {
        call('close');
    };
    mraid.unload = function () {
        call('unload');
    };
    mraid.playVideo = function (url) {
        call('playVideo', {url: url});
    };
    mraid.storePicture = function (url) {
        call('storePicture', {url: url});
    };
    mraid.createCalendarEvent = function (event) {
        call('createCalendarEvent', {eventJSON: JSON.stringify(event)});
    };

    // called by native code

    mraid.fireErrorEvent = function (message, action) {
        if (mraid.logLevel <= mraid.LogLevelEnum.ERROR) {
            console.log('mraid error in ' + action + ': ' + message);
        }
        fire('error', [message, action]);
    };
    mraid.fireReadyEvent = function () {
        fire('ready', []);
    };
    mraid.fireSizeChangeEvent = function (width, height) {
        fire('sizeChange', [width, height]);
    };
    mraid.fireStateChangeEvent = function (newState) {
        if (state !== newState) {
            state = newState;
            fire('stateChange', [state]);
        }
    };
    mraid.fireExposureChangeEvent = function (exposedPercentage, visibleRectangle, occlusionRectangles) {
        fire('exposureChange', [exposedPercentage, visibleRectangle, occlusionRectangles]);
    };
    mraid.fireAudioVolumeChangeEvent = function (volume) {
        fire('audioVolumeChange', [volume]);
    };
    mraid.fireViewableChangeEvent = function (isViewable) {
        viewable = bool(isViewable);
        fire('viewableChange', [viewable]);
    };
    mraid.setPlacementType = function (type) {
        placementType = type;
    };
    mraid.setSupports = function (feature, supported) {
        supports[feature] = bool(supported);
    };
    mraid.setOrientationPropertiesFromNative = function (allowOrientationChange, forceOrientation) {
        orientationProperties = {allowOrientationChange: bool(allowOrientationChange),
            forceOrientation: forceOrientation};
    };
    mraid.setCurrentAppOrientation = function (orientation, locked) {
        appOrientation = {orientation: orientation, locked: bool(locked)};
    };
    mraid.setCurrentPosition = function (x, y, width, height) {
        currentPosition = {x: x, y: y, width: width, height: height};
    };
    mraid.setDefaultPosition = function (x, y, width, height) {
        defaultPosition = {x: x, y: y, width: width, height: height};
    };
    mraid.setExpandPropertiesFromNative = function (width, height, isModal) {
        expandProperties.width = width;
        expandProperties.height = height;
        expandProperties.isModal = bool(isModal);
    };
    mraid.setMaxSize = function (width, height) {
        maxSize = {width: width, height: height};
    };
    mraid.setScreenSize = function (width, height) {
        screenSize = {width: width, height: height};
    };
    mraid.setCurrentLocation = function (lat, lon, type, accuracy, lastFix, ipService) {
        location = {lat: lat, lon: lon, type: type, accuracy: accuracy, lastfix: lastFix, ipservice: ipService};
    };
})();

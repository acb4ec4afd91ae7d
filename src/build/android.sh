#!/usr/bin/env bash
# Android part of the Maven build (run by exec-maven-plugin in generate-sources).
#
#  1. unpacks every AAR that maven-dependency-plugin copied to <build>/aar-files/{main,test}:
#       main: classes.jar, res/, R.txt, AndroidManifest.xml, assets/ -> <build>/aar/<name>/
#             and the classes of classes.jar                         -> <build>/classes
#       test: the classes of classes.jar                             -> <build>/test-classes
#     (target/classes and target/test-classes are always on Maven's class paths)
#  2. runs Debian's aapt once to generate R.java for the app package and for the package of
#     every AAR whose classes use their own R (non-empty R.txt), merging the AARs' res/, and
#     to package the binary resources (<build>/android/resources.ap_) Robolectric loads.
#
# usage: android.sh <project basedir> <build dir> <app package>
# needs: bash, the JDK's `jar`, and `apt-get install aapt android-framework-res`
set -euo pipefail

BASE=$1
OUT=$2
PKG=$3
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
JAR=${JAVA_HOME:+$JAVA_HOME/bin/}jar
command -v "$JAR" >/dev/null 2>&1 || JAR=jar

command -v "$AAPT" >/dev/null 2>&1 || { echo "android.sh: '$AAPT' not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "android.sh: $FRAMEWORK not found: apt-get install android-framework-res" >&2; exit 1; }

# ---- 1. AARs --------------------------------------------------------------------------
# `unzip` is much faster than `jar` (one JVM start per call); fall back to the JDK's jar
HAVE_UNZIP=; [ "${USE_UNZIP:-1}" = 1 ] && command -v unzip >/dev/null 2>&1 && HAVE_UNZIP=1

# extract_classes <classes.jar> <dest dir>: all entries except META-INF/
extract_classes() {
  mkdir -p "$2"
  if [ -n "$HAVE_UNZIP" ]; then
    # exit 11 = "nothing matched" (here: a jar without META-INF/), not an error
    unzip -q -o "$1" -x 'META-INF/*' -d "$2" 2>/dev/null || [ $? -eq 11 ]
  else
    local tmp
    tmp=$(mktemp -d "$OUT/.classes.XXXXXX")
    (cd "$tmp" && "$JAR" xf "$1")
    rm -rf "$tmp/META-INF"
    cp -R "$tmp/." "$2/"
    rm -rf "$tmp"
  fi
}

# extract_aar <file.aar> <dest dir>: classes.jar, res/, R.txt, AndroidManifest.xml, assets/
extract_aar() {
  if [ -n "$HAVE_UNZIP" ]; then
    unzip -q -o "$1" classes.jar 'res/*' R.txt AndroidManifest.xml 'assets/*' -d "$2" 2>/dev/null || [ $? -eq 11 ]
  else
    (cd "$2" && "$JAR" xf "$1" classes.jar res R.txt AndroidManifest.xml assets)
  fi
}

unpack_aars() { # <dir with .aar files> <classes dest> <unpack root>
  local src=$1 classes=$2 root=$3 aar name dir
  [ -d "$src" ] || return 0
  for aar in "$src"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$root/$name
    # skip if already unpacked from this very file (stamp newer than the .aar and classes present)
    if [ -f "$dir/.stamp" ] && [ "$dir/.stamp" -nt "$aar" ] && [ -f "$classes/.aar-$name" ]; then continue; fi
    rm -rf "$dir"; mkdir -p "$dir"
    extract_aar "$aar" "$dir"
    [ -f "$dir/classes.jar" ] && extract_classes "$dir/classes.jar" "$classes"
    touch "$dir/.stamp" "$classes/.aar-$name"
  done
}

mkdir -p "$OUT/classes" "$OUT/test-classes"
unpack_aars "$OUT/aar-files/main" "$OUT/classes" "$OUT/aar"
unpack_aars "$OUT/aar-files/test" "$OUT/test-classes" "$OUT/aar-test"

# ---- 2. aapt --------------------------------------------------------------------------
GEN="$OUT/generated-sources/r"
APK_DIR="$OUT/android"
APK="$APK_DIR/resources.ap_"

# up to date? (regenerating R.java makes javac recompile everything, ~18 MB of R sources)
STUB_RES="$BASE/stubs/android/res"
INPUTS=("$BASE/src/main/res" "$BASE/src/main/AndroidManifest.xml" "$OUT/aar-files" "$0")
[ -d "$BASE/src/main/assets" ] && INPUTS+=("$BASE/src/main/assets")
[ -d "$STUB_RES" ] && INPUTS+=("$BASE/stubs/android")
if [ -f "$APK" ] && [ -d "$GEN" ] && [ -z "$(find "${INPUTS[@]}" -newer "$APK" -print -quit 2>/dev/null)" ]; then
  echo "android.sh: resources up to date ($APK)"
  exit 0
fi
rm -rf "$GEN"
mkdir -p "$GEN" "$APK_DIR"

# Library res dirs, highest priority first. A library's R.txt lists its own resources
# plus those of its dependencies, so sorting by R.txt size (desc) puts a library before
# the libraries it depends on (design > appcompat-v7 > ... > support-compat).
LIBS=()
if [ -d "$OUT/aar" ]; then
  while IFS= read -r line; do LIBS+=("${line#* }"); done < <(
    for d in "$OUT"/aar/*/; do
      d=${d%/}
      n=0; [ -f "$d/R.txt" ] && n=$(wc -l < "$d/R.txt")
      printf '%08d %s\n' "$n" "$d"
    done | sort -k1,1nr -k2,2
  )
fi

RES_ARGS=(-S "$BASE/src/main/res")
ASSET_ARGS=()
[ -d "$BASE/src/main/assets" ] && ASSET_ARGS+=(-A "$BASE/src/main/assets")
PACKAGES=()
# the stand-ins' resources (stubs/android/res) with the library packages their R lives in
if [ -d "$STUB_RES" ]; then
  RES_ARGS+=(-S "$STUB_RES")
  [ -f "$BASE/stubs/android/packages.txt" ] && while IFS= read -r p; do [ -n "$p" ] && PACKAGES+=("$p"); done < "$BASE/stubs/android/packages.txt"
fi
for d in ${LIBS[@]+"${LIBS[@]}"}; do
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ]; then
    RES_ARGS+=(-S "$d/res")
  fi
  if [ -d "$d/assets" ] && [ -n "$(find "$d/assets" -type f -print -quit)" ]; then
    ASSET_ARGS+=(-A "$d/assets")
  fi
  # an AAR whose R.txt is non-empty has classes that use <its package>.R
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    if [ -n "$p" ] && [ "$p" != "$PKG" ]; then PACKAGES+=("$p"); fi
  fi
done

CMD=("$AAPT" package -f -m --auto-add-overlay --no-version-vectors
     -M "$BASE/src/main/AndroidManifest.xml"
     -I "$FRAMEWORK"
     "${RES_ARGS[@]}"
     ${ASSET_ARGS[@]+"${ASSET_ARGS[@]}"}
     --custom-package "$PKG")
if [ ${#PACKAGES[@]} -gt 0 ]; then
  CMD+=(--extra-packages "$(printf '%s\n' "${PACKAGES[@]}" | sort -u | paste -sd: -)")
fi
CMD+=(-J "$GEN" -F "$APK")

printf '%q ' "${CMD[@]}" > "$APK_DIR/aapt-command.txt"; echo >> "$APK_DIR/aapt-command.txt"
"${CMD[@]}"
# Manifest.java is the project's own file (src/main/java): drop the one aapt writes for the permissions
rm -f "$GEN/${PKG//.//}/Manifest.java"
echo "android.sh: $(find "$GEN" -name R.java | wc -l) R.java files, $APK"
